package app.ads

/** The banner object the ad DI definitions provide. No ad SDK is bundled, so it holds nothing. */
class AdBanner
