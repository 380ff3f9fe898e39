// Stand-in for the outside Firebase core FirebaseOptions (obfuscated z7.n_2): keeps the settings it is built with.
package z7;

public class n_2
{
    private final String apiKey;
    private final String applicationId;
    private final String databaseUrl;
    private final String projectId;
    private final String storageBucket;

    private n_2(b_2 builder)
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

    /**
     * Builder: b api key, c application id, d database url, e project id, f storage bucket,
     * a build.
     */
    public static class b_2
    {
        private String apiKey;
        private String applicationId;
        private String databaseUrl;
        private String projectId;
        private String storageBucket;

        public b_2 b(String apiKey)
        {
            this.apiKey = apiKey;
            return this;
        }

        public b_2 c(String applicationId)
        {
            this.applicationId = applicationId;
            return this;
        }

        public b_2 d(String databaseUrl)
        {
            this.databaseUrl = databaseUrl;
            return this;
        }

        public b_2 e(String projectId)
        {
            this.projectId = projectId;
            return this;
        }

        public b_2 f(String storageBucket)
        {
            this.storageBucket = storageBucket;
            return this;
        }

        public n_2 a()
        {
            return new n_2(this);
        }
    }
}
