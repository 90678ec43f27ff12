/*
 * Has no fields or methods, so an instance carries no data.
 */
package com.calvitra.catalog.api2.model;

public class InspirationDeleteResponse {
}
