/*
 * Declares no members of its own, so everything it carries comes from ULResponse.
 */
package com.calvitra.catalog.api2.model;

import com.calvitra.catalog.data.taxon.ULResponse;

public class InspirationAddBackgroundResponse extends ULResponse {
}
