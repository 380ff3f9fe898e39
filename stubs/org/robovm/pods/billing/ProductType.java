// Stand-in for the outside robopods billing library: whether a product can be bought again after it was used up.
package org.robovm.pods.billing;

public enum ProductType
{
    CONSUMABLE, NON_CONSUMABLE
}
