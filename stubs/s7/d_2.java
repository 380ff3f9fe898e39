// Stand-in for the outside Google UMP consent SDK ConsentRequestParameters (obfuscated s7.d_2): keeps the under-age tag its builder (a_2) is given.
package s7;

public class d_2
{
    private final boolean tagForUnderAgeOfConsent;

    private d_2(boolean tagForUnderAgeOfConsent)
    {
        this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
    }

    public boolean isTagForUnderAgeOfConsent()
    {
        return tagForUnderAgeOfConsent;
    }

    /**
     * Builder: b sets the under-age tag, a builds.
     */
    public static class a_2
    {
        private boolean tagForUnderAgeOfConsent;

        public a_2 b(boolean tagForUnderAgeOfConsent)
        {
            this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
            return this;
        }

        public d_2 a()
        {
            return new d_2(tagForUnderAgeOfConsent);
        }
    }
}
