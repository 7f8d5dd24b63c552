/*
 * Declares no fields or methods, so it carries no request data.
 */
package vx.vx.ads;

public class AdRequest {
}
