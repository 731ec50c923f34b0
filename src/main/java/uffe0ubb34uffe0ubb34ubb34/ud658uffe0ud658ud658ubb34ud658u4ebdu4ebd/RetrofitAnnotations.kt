package uffe0ubb34uffe0ubb34ubb34.ud658uffe0ud658ud658ubb34ud658u4ebdu4ebd

// The service interface (app/battery/common/core/api/ExpressionParser.kt) uses these names as
// Retrofit's request annotations; Retrofit reads only its own, so each name is that annotation.

/** Method annotation with a relative path; three of its methods send a body, so it is POST. */
typealias u4ebdud658uffe0uffe0ud658uffe0ubb34ud658u4ebd_2 = retrofit2.http.POST

/** The request object sent as the JSON body. */
typealias uffe0ubb34uffe0ubb34uffe0uffe0 = retrofit2.http.Body

/** A single named value sent apart from the request map ("reqimei"): a header. */
typealias ubb34uffe0uffe0uffe0_2 = retrofit2.http.Header

/** Named values (phoneNumber, code, from) on body-less POSTs without form encoding: query values. */
typealias ud658uffe0ubb34uffe0u4ebduffe0ud658uffe0ud658u4ebd = retrofit2.http.Query

/** The map the data source calls "headers". */
typealias u4ebdubb34u4ebdu4ebd_2 = retrofit2.http.HeaderMap
