// Stand-in for the outside Tapjoy SDK: hands out the one privacy policy object.
package com.tapjoy;

public final class Tapjoy
{
    private static final TJPrivacyPolicy privacyPolicy = new TJPrivacyPolicy();

    private Tapjoy()
    {
    }

    public static TJPrivacyPolicy getPrivacyPolicy()
    {
        return privacyPolicy;
    }
}
