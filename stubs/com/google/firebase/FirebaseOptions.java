// Stand-in for the outside Firebase core FirebaseOptions: keeps the settings it is built with.
package com.google.firebase;

/**
 * Holds the five settings its builder is given; build() here accepts a missing API key or
 * application id, unlike Firebase, which throws when either is not set.
 */
public class FirebaseOptions
{
    private final String apiKey;
    private final String applicationId;
    private final String databaseUrl;
    private final String projectId;
    private final String storageBucket;

    private FirebaseOptions(Builder builder)
    {
        apiKey = builder.apiKey;
        applicationId = builder.applicationId;
        databaseUrl = builder.databaseUrl;
        projectId = builder.projectId;
        storageBucket = builder.storageBucket;
    }

    public String getApiKey()
    {
        return apiKey;
    }

    public String getApplicationId()
    {
        return applicationId;
    }

    public String getDatabaseUrl()
    {
        return databaseUrl;
    }

    public String getProjectId()
    {
        return projectId;
    }

    public String getStorageBucket()
    {
        return storageBucket;
    }

    public static class Builder
    {
        private String apiKey;
        private String applicationId;
        private String databaseUrl;
        private String projectId;
        private String storageBucket;

        public Builder setApiKey(String apiKey)
        {
            this.apiKey = apiKey;
            return this;
        }

        public Builder setApplicationId(String applicationId)
        {
            this.applicationId = applicationId;
            return this;
        }

        public Builder setDatabaseUrl(String databaseUrl)
        {
            this.databaseUrl = databaseUrl;
            return this;
        }

        public Builder setProjectId(String projectId)
        {
            this.projectId = projectId;
            return this;
        }

        public Builder setStorageBucket(String storageBucket)
        {
            this.storageBucket = storageBucket;
            return this;
        }

        public FirebaseOptions build()
        {
            return new FirebaseOptions(this);
        }
    }
}
