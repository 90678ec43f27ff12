/*
 * Declares no fields, so Gson keeps nothing from a response body parsed into it.
 */
package com.calvitra.catalog.data.taxon;

public class DeleteLineItemResponse {
}
