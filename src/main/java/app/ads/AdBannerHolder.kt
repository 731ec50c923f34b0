package app.ads

/** Holds the banner the DI scope created for it (ElementFactoryLambda). */
class AdBannerHolder(val banner: AdBanner)
