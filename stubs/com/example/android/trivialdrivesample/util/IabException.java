// Part of the billing stand-in (see IabHelper): a failed store query.
package com.example.android.trivialdrivesample.util;

/**
 * Unlike the sample's IabException, it carries no IabResult.
 */
public class IabException extends Exception{
}
