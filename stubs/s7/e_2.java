// Stand-in for the outside Google UMP consent SDK FormError (obfuscated s7.e_2): a() is the message.
package s7;

public class e_2
{
    private final String message;

    public e_2(String message)
    {
        this.message = message;
    }

    public String a()
    {
        return message;
    }
}
