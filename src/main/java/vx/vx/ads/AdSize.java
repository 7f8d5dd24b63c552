/*
 * Declares no members and holds no size data.
 */
package vx.vx.ads;

public class AdSize {
}
