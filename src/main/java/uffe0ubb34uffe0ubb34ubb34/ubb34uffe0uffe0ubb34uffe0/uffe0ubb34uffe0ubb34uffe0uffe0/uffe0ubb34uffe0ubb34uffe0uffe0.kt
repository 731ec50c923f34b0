package uffe0ubb34uffe0ubb34ubb34.ubb34uffe0uffe0ubb34uffe0.uffe0ubb34uffe0ubb34uffe0uffe0

import retrofit2.Converter
import retrofit2.converter.gson.GsonConverterFactory

/** The converter factory BaseApi hands to Retrofit: Gson's. */
object uffe0ubb34uffe0ubb34uffe0uffe0 {
    fun `￠환환무￠무환￠`(): Converter.Factory = GsonConverterFactory.create()
}
