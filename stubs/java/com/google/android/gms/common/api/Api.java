/*
 * Stand-in for Google Play services' Api token (the services can't be reached here).
 */
package com.google.android.gms.common.api;

public final class Api<O> {
}
