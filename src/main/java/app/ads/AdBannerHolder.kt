package app.ads

/** Holds the banner the DI scope created for it (AdBannerHolderFactory). */
class AdBannerHolder(val banner: AdBanner)
