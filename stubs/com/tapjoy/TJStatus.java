// Stand-in for the outside Tapjoy SDK: a three-way privacy flag.
package com.tapjoy;

public enum TJStatus
{
    FALSE,
    TRUE,
    UNKNOWN
}
