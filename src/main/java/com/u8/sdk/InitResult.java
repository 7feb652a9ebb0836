/*
 * The argument of IU8SDKListener.onInitResult. This channel reports its init through onResult(1),
 * so the class carries nothing.
 */
package com.u8.sdk;

public class InitResult
{
}
