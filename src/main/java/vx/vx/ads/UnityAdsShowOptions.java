package vx.vx.ads;

/**
 * Carries only the object id handled by the base class.
 */
public class UnityAdsShowOptions extends UnityAdsBaseOptions {
    // No custom options
}
