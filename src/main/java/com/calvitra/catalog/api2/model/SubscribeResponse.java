/*
 * Response type with no fields, so Gson maps nothing from its body.
 */
package com.calvitra.catalog.api2.model;

public class SubscribeResponse {

}
