package unnamed;

import com.google.gson.JsonObject;
import com.torvodor.app.core.App;
import com.torvodor.app.core.ConfigTag;

import io.reactivex.rxjava3.core.Observable;

import okhttp3.CookieJar;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

/**
 * The web service's configuration and document endpoints: the app configuration of a country,
 * the current versions and texts of the agreements, and the labelling documents and user manual
 * (zip archives of HTML pages). Its base URL is the server of the bundled country configuration.
 */
public interface ConfigService {
    @GET("config/{appName}/{apiVersion}/{countryCode}")
    Observable<JsonObject> fetchConfig(@Path("appName") String appName, @Path("apiVersion") String apiVersion,
                                       @Path("countryCode") String countryCode);

    @GET("agreements/{type}/version")
    Call<Integer> agreementVersion(@Path("type") String type, @Query("locale") String locale);

    @Streaming
    @GET("agreements/{type}")
    Call<ResponseBody> agreement(@Path("type") String type, @Query("locale") String locale);

    @GET("agreements/text")
    Call<ResponseBody> agreementText(@Query("account") String accountId);

    @Streaming
    @GET("labeling/{type}/{countryCode}")
    Call<ResponseBody> labeling(@Path("type") String type, @Path("countryCode") String countryCode);

    @Streaming
    @GET("manual/{countryCode}")
    Call<ResponseBody> manual(@Path("countryCode") String countryCode, @Query("unit") String unit);

    static ConfigService create(CookieJar cookies) {
        String baseUrl = App.configManager.getString(ConfigTag.ServerBaseUrl);
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        OkHttpClient client = new OkHttpClient.Builder().cookieJar(cookies).build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build()
                .create(ConfigService.class);
    }
}
