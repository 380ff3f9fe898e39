// Stand-in for the outside robopods billing library: a store failure with its kind.
package org.robovm.pods.billing;

public class BillingError extends Exception
{
    public enum ErrorType
    {
        DISCONNECT, NETWORK, PRODUCTS_NOT_REQUESTED, PRODUCT_ALREADY_OWNED, TRANSACTION_VERIFICATION_FAILED, UNAVAILABLE, UNKNOWN_PRODUCT_IDENTIFIER
    }

    private final ErrorType errorType;

    /**
     * The message is the name of the error type.
     */
    public BillingError(ErrorType errorType)
    {
        this(errorType, errorType.name());
    }

    public BillingError(ErrorType errorType, String message)
    {
        super(message);
        this.errorType = errorType;
    }

    public ErrorType getErrorType()
    {
        return errorType;
    }
}
