package app.app.ads.DraraRa.app

import app.app.ads.DraraRa.app.reflect.AdBanner

/** Holds the banner the DI scope created for it (ElementFactoryLambda). */
class ApiException(val banner: AdBanner)
