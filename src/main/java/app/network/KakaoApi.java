/*
 * Builds three Retrofit services for the app's HTTP API and exposes each endpoint as a static
 * method returning an RxJava Observable. apiService and authService target the same host and
 * differ only in whether authInterceptor adds the login token; voiceService targets a separate
 * host with its own interceptor. Wrapper methods turn string arguments into request bodies or
 * query values and pick the service, while the ApiService interface holds the paths. Requests run
 * on the io scheduler, so callers need only observeOn to get results on their thread. nightTime is
 * the one value the class keeps from a response.
 */
package app.network;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import retrofit2.Retrofit;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;


import core.ApiConfig;
import core.AppContext;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.kakao.kakaometro.model.netModel.account.AccountAgreeResult;
import com.kakao.kakaometro.model.netModel.account.AccountResponse;
import com.kakao.kakaometro.model.netModel.allinfo.AllInfoResult;
import com.kakao.kakaometro.model.netModel.backup.BackupResult;
import com.kakao.kakaometro.model.netModel.bus.BusStopResult;
import com.kakao.kakaometro.model.netModel.common.CheckNightTimeResult;
import com.kakao.kakaometro.model.netModel.common.Response;
import com.kakao.kakaometro.model.netModel.common.ResponseModel;
import com.kakao.kakaometro.model.netModel.pickmeup.PickmeupResult;
import com.kakao.kakaometro.model.netModel.route.RouteFinderResult;
import com.kakao.kakaometro.model.netModel.subway.NearStationsResult;
import com.kakao.kakaometro.model.netModel.subway.SubwayStationResult;
import com.kakao.kakaometro.model.netModel.subway.TimeAndArrivalResult;
import com.kakao.kakaometro.model.netModel.suggest.SuggestResult;
import com.kakao.kakaometro.model.netModel.terms.TermsResult;
import com.kakao.kakaometro.model.netModel.terms.TermsUpdateResponse;
import com.kakao.kakaometro.model.netModel.timetable.SubwayTimetableResult;
import com.kakao.kakaometro.ui.common.ListUtils;

import io.reactivex.schedulers.Schedulers;

import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.util.AppUtils;
import app.util.LoginHelper;
import app.util.ResourceUtils;

import app.res.ids.StringResources;

import okhttp3.logging.HttpLoggingInterceptor;

public class KakaoApi {

    /**
     * Neither field has an initializer, so the values createService writes into them while the
     * service fields below are being initialized are kept; auth false sets client, auth true sets
     * voiceClient.
     */
    private static OkHttpClient client;
    private static OkHttpClient voiceClient;
    /**
     * Must come before the service fields, because static fields initialize in textual order and
     * createService is given this value.
     */
    private static final String apiHost = ApiConfig.getApiHost();

    private static ApiService apiService = createService(5, 10, 10, apiHost, false);
    private static ApiService authService = createService(5, 10, 10, apiHost, true);
    /**
     * The OkHttp client built for this service is kept only inside it, not in client or
     * voiceClient.
     */
    private static ApiService voiceService = createVoiceService(5, ApiConfig.getVoiceHost());

    public static Observable<AccountAgreeResult> agreeAccount(String data) {
        // The body is the raw string; its text/plain type is then replaced on the wire by the JSON
        // Content-Type that authInterceptor sets.
        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), data);
        return authService.agreeAccount(body);
    }

    public static Observable<TermsUpdateResponse> agreeTermsWhenNewUser(String data) {
        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), data);
        return authService.agreeTermsWhenNewUser(body);
    }

    /**
     * Runs as a network interceptor on every request of apiService and authService and rebuilds it
     * with fixed headers. The token is read per request, so a login or logout applies without
     * rebuilding the client; with auth false or no token, no Authorization header is added.
     */
    private static okhttp3.Response authInterceptor(boolean auth, Interceptor.Chain chain) throws IOException {
        Context context = AppContext.getApplication().getApplicationContext();
        Request request = chain.request();
        // Read before the builder overwrites Content-Type, so the check below still sees the type
        // the request came with.
        String content = request.header("content-type");
        Request.Builder builder = request.newBuilder()
                .header("Content-Type", "application/json; charset=utf-8")
                .method(request.method(), request.body());

        String accessToken = LoginHelper.INSTANCE.getAccessToken();
        if (auth && accessToken != null) {
            builder.addHeader("Authorization", "Bearer " + accessToken);
        }
        // A request that came as form-urlencoded gets that type back, with a UTF-8 charset,
        // instead of JSON; OkHttp matches header names case-insensitively.
        if (content != null && TextUtils.indexOf(content, "application/x-www-form-urlencoded") > -1) {
            builder.header("content-type", "application/x-www-form-urlencoded; charset=UTF-8");
        }

        builder.header("user-agent", "android/" + AppUtils.getAppVersion(context));
        Request newRequest = builder.build();
        return chain.proceed(newRequest);
    }

    /**
     * Cancels queued and running calls on the two stored clients, those of apiService and
     * authService; calls made through voiceService are not reached here.
     */
    public static void cancelAll(){
        if(voiceClient != null) {
            voiceClient.dispatcher().cancelAll();
        }
        if(client != null) {
            client.dispatcher().cancelAll();
        }
    }

    /**
     * Goes through authService, so the token is attached when one is stored; checkNightTimeFetcher
     * is the caller that keeps the answer.
     */
    public static Observable<CheckNightTimeResult> checkNightTime() {
        return authService.checkNightTime();
    }

    /**
     * The last night-time answer of the server, or null before the first answer.
     */
    private static Boolean nightTime;

    public static Boolean isNightTime() {
        return nightTime;
    }

    /**
     * Asks the server whether it is night time and keeps the answer for isNightTime(). A failed
     * request leaves the last answer in place.
     */
    public static Disposable checkNightTimeFetcher() {
        // There is no observeOn here, so nightTime is written on an io thread.
        return checkNightTime().subscribe(result -> nightTime = result.isNightTime(), Throwable::printStackTrace);
    }

    /**
     * Works like authInterceptor, but always sets an XML Content-Type and a KakaoAK Authorization
     * built from a string resource, with no dependence on login.
     */
    private static okhttp3.Response voiceInterceptor(Interceptor.Chain chain) throws IOException {
        Context context = AppContext.getApplication().getApplicationContext();
        Request request = chain.request();
        String content = request.header("content-type");
        Request.Builder builder = request.newBuilder()
                .header("Content-Type", "application/xml")
                .header("Authorization", "KakaoAK " + ResourceUtils.getString(StringResources.kakao_rest_api_key))
                .method(request.method(), request.body());

        if (content != null && TextUtils.indexOf(content, "application/x-www-form-urlencoded") > -1) {
            builder.header("content-type", "application/x-www-form-urlencoded; charset=UTF-8");
        }

        builder.header("user-agent", "android/" + AppUtils.getAppVersion(context));
        Request newRequest = builder.build();
        return chain.proceed(newRequest);
    }

    /**
     * TextUtils.isEmpty treats null and an empty string alike, so both download the stored
     * favorites with GET; any other string is posted as the new backup.
     */
    public static Observable<BackupResult> doBackup(String data) {
        if (TextUtils.isEmpty(data)) {
            return authService.importBackup();
        } else {
            RequestBody body = RequestBody.create(MediaType.parse("text/plain"), data);
            return authService.exportBackup(body);
        }
    }

    /**
     * Both service fields call this with a 5 s connect timeout and 10 s read and write timeouts.
     * As a side effect it stores the built client in client or voiceClient, chosen by auth, for
     * cancelAll.
     */
    private static ApiService createService(long connectTimeout,
                                            long readTimeout,
                                            long writeTimeout,
                                            String baseUrl,
                                            boolean auth) {
        // Response dates must match this pattern, with a space between date and time; other
        // formats fail Gson parsing.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // Level NONE makes the logging interceptor pass requests through without logging anything.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        // The pool keeps at most 5 idle connections and closes each one after 5000 ms unused.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .connectionPool(new ConnectionPool(5, 5000, TimeUnit.MILLISECONDS))
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .writeTimeout(writeTimeout, TimeUnit.SECONDS)
                .addNetworkInterceptor(chain -> authInterceptor(auth, chain))
                .addNetworkInterceptor(httpLoggingInterceptor);

        FlipperHelper.INSTANCE.getFlipperOkhttpInterceptor();

        OkHttpClient defaultClient = clientBuilder.build();
        if (auth) {
            voiceClient = defaultClient;
        } else {
            client = defaultClient;
        }

        // The call adapter subscribes each Observable on Schedulers.io, and a new HTTP call is
        // made on each subscription. Paths in ApiService start with /, so they resolve from the
        // host root and any path in baseUrl is dropped.
        Retrofit retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(baseUrl)
                .client(defaultClient)
                .build();

        return retrofit.create(ApiService.class);
    }

    private static ApiService createVoiceService(long connectTimeout, String baseUrl) {
        // Expects ISO-style timestamps with milliseconds and a literal Z, unlike the pattern in
        // createService.
        Gson gson = new GsonBuilder().setDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'SSS'Z'").create();

        // The one timeout value is used for connect, read and write, which is 5 s as called. No
        // logging interceptor is added here.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .connectionPool(new ConnectionPool(5, 5000, TimeUnit.MILLISECONDS))
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(connectTimeout, TimeUnit.SECONDS)
                .writeTimeout(connectTimeout, TimeUnit.SECONDS)
                .addNetworkInterceptor(KakaoApi::voiceInterceptor);

        FlipperHelper.INSTANCE.getFlipperOkhttpInterceptor();

        OkHttpClient client = clientBuilder.build();

        Retrofit retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(baseUrl)
                .client(client)
                .build();

        return retrofit.create(ApiService.class);
    }

    public static Observable<AllInfoResult> fetchAllInfo(String data) {
        // lang is read from AppUtils.getLanguage on each call, so a language change applies to the
        // next request.
        return apiService.getAllInfo(data, AppUtils.getLanguage());
    }

    public static Observable<TimeAndArrivalResult> fetchArrivalInfo(String station, boolean realtime) {
        // The query is the inverse of realtime: realtime true sends timetable=false, and realtime
        // false sends timetable=true. realtimeboth is always false.
        String param = realtime ? "false" : "true";
        return apiService.getArrivalInfo(station, param, false, AppUtils.getLanguage());
    }

    /**
     * Same as above, with updown added as a path segment after timeandarrival.
     */
    public static Observable<TimeAndArrivalResult> fetchArrivalInfo(String station, String updown, boolean realtime) {
        String param = realtime ? "false" : "true";
        return apiService.getArrivalInfo(station, updown, param, false, AppUtils.getLanguage());
    }

    /**
     * x and y go as integer query values through authService, so the token is attached when one is
     * stored.
     */
    public static Observable<NearStationsResult> fetchFindNearStations(int x, int y) {
        return authService.fetchFindNearStations(x, y);
    }

    public static Observable<RouteFinderResult> fetchFindRouteResult(String network,
                                                              String type,
                                                              String dayType,
                                                              String option,
                                                              ArrayList<String> stations,
                                                              boolean isTest,
                                                              String excludeSubway,
                                                              String walkingSpeed) {
        // With isTest the exclude and walking-speed arguments are used; otherwise both come from
        // SubwayRouteFetcher and those two arguments are ignored.
        Pair<String, String> routeOption;
        if (isTest) {
            routeOption = new Pair<>(excludeSubway, walkingSpeed);
        } else {
            routeOption = SubwayRouteFetcher.INSTANCE.getRouteOption();
        }
        // The list size decides how many repeated station query values go out. Retrofit drops null
        // @Query values, so unused slots add nothing; for example, ids a, b, c give
        // station=a&station=b&station=c.
        int size = ListUtils.getSize(stations);
        Observable<RouteFinderResult> observable;
        switch (size) {
            case 3:
                observable = apiService.fetchSubwayFindRoute(network, type, dayType, option, stations.get(0), stations.get(1),
                        stations.get(2), null, routeOption.first, routeOption.second);
                break;
            case 4:
                observable = apiService.fetchSubwayFindRoute(network, type, dayType, option, stations.get(0), stations.get(1),
                        stations.get(2), stations.get(3), routeOption.first, routeOption.second);
                break;
            // Every other size, including 2 or 5 and more, sends only the first two stations; a
            // list shorter than two throws on get.
            default:
                observable = apiService.fetchSubwayFindRoute(network, type, dayType, option, stations.get(0), stations.get(1),
                        null, null, routeOption.first, routeOption.second);
        }
        return observable;
    }

    public static Observable<SuggestResult> fetchSearchSubwaySuggest(String data, String code) {
        return apiService.fetchSearchSuggest(data, code);
    }

    public static Observable<SubwayStationResult> fetchStationDetail(String data) {
        // transfer_stations_include_self is always sent as true here.
        return apiService.getSubwayStation(data, "true");
    }

    public static Observable<BusStopResult> fetchSubwayNearBusStop(String data) {
        return apiService.getBusStop(data);
    }

    public static Observable<SubwayTimetableResult> fetchSubwayTimetable(String data) {
        return apiService.getSubwayTimeTable(data);
    }

    public static Observable<List<Map<String, List<String>>>> getAPEnc(String data) {
        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), data);
        return apiService.getAPEnc(body);
    }

    public static Observable<AccountResponse> getAccountInfo() {
        return authService.getAccountInfo();
    }

    public static Observable<BackupResult> getFavoriteUploadTime() {
        return authService.getFavoriteUploadTime();
    }

    public static Observable<List<String>> getNowStations(String data) {
        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), data);
        return apiService.getNowStations(body);
    }

    public static Observable<TermsResult> getTerms() {
        return authService.getTerms();
    }

    public static Observable<TermsUpdateResponse> patchTerms(String data) {
        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), data);
        return authService.patchTerms(body);
    }

    public static Observable<PickmeupResult> pickMeUp(String data) {
        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), data);
        return apiService.pickMeUp(body);
    }

    public static Observable<Response> reportTrain(String data) {
        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), data);
        return apiService.reportTrain(body);
    }

    /**
     * Takes a ready body, so the caller decides its content; voiceInterceptor then sets an XML
     * Content-Type on it.
     */
    public static Observable<ResponseBody> speak(RequestBody data) {
        return voiceService.speak(data);
    }

    public static Observable<List<String>> trackingStation(String data) {
        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), data);
        return apiService.trackingStation(body);
    }

    public static Observable<ResponseModel> withdraw() {
        return authService.withDraw();
    }

    /**
     * Shared by all three services, and each method goes to the host of the service it is called
     * through. In this class speak is called only through voiceService, and the /apis paths only
     * through the other two. Calls through authService carry the token; calls through apiService
     * do not.
     */
    public interface ApiService {

        @GET("/apis/nightTime")
        Observable<CheckNightTimeResult> checkNightTime();

        /**
         * Both getArrivalInfo overloads hit the same resource; the second adds the direction as an
         * extra path segment.
         */
        @GET("/apis/station/{stationid}/timeandarrival")
        Observable<TimeAndArrivalResult> getArrivalInfo(@Path("stationid") String stationId,
                                                        @Query("timetable") String timetable,
                                                        @Query("realtimeboth") boolean realtimeboth,
                                                        @Query("lang") String lang);

        @GET("/apis/station/{stationid}/timeandarrival/{updown}")
        Observable<TimeAndArrivalResult> getArrivalInfo(@Path("stationid") String stationId,
                                                        @Path("updown") String updown,
                                                        @Query("timetable") String timetable,
                                                        @Query("realtimeboth") boolean realtimeboth,
                                                        @Query("lang") String lang);

        @GET("/apis/allInfo/{region}/android")
        Observable<AllInfoResult> getAllInfo(@Path("region") String region,
                                             @Query("lang") String lang);

        @GET("/apis/subway/station/find.json")
        Observable<NearStationsResult> fetchFindNearStations(@Query("x") int x,
                                                             @Query("y") int y);

        /**
         * station is repeated four times, so up to four stops go out as repeated query parameters
         * in this order.
         */
        @GET("/apis/route/subway.json")
        Observable<RouteFinderResult> fetchSubwayFindRoute(@Query("mode") String mode,
                                                           @Query("map_code") String map_code,
                                                           @Query("day_type") String day_type,
                                                           @Query("finding_type") String finding_type,
                                                           @Query("station") String station,
                                                           @Query("station") String station2,
                                                           @Query("station") String station3,
                                                           @Query("station") String station4,
                                                           @Query("exclude_subway") String exclude_subway,
                                                           @Query("walking_speed") String walking_speed);

        @GET("/apis/suggest.json")
        Observable<SuggestResult> fetchSearchSuggest(@Query("q") String query,
                                                     @Query("map_code") String code);

        @GET("/apis/subway/station/info.json")
        Observable<SubwayStationResult> getSubwayStation(@Query("id") String id,
                                                         @Query("transfer_stations_include_self") String yn);

        @GET("/apis/busstop/{busstopid}")
        Observable<BusStopResult> getBusStop(@Path("busstopid") String busstopId);

        @GET("/apis/subway/station/timetable.json")
        Observable<SubwayTimetableResult> getSubwayTimeTable(@Query("id") String id);

        @POST("/apis/share/save")
        Observable<PickmeupResult> pickMeUp(@Body RequestBody body);

        @POST("/apis/station/apenc")
        Observable<List<Map<String, List<String>>>> getAPEnc(@Body RequestBody body);

        @POST("/apis/nowStation")
        Observable<List<String>> getNowStations(@Body RequestBody body);

        @POST("/apis/train")
        Observable<Response> reportTrain(@Body RequestBody body);

        @POST("/apis/wifi")
        Observable<List<String>> trackingStation(@Body RequestBody body);

        @GET("/apis/user/info")
        Observable<AccountResponse> getAccountInfo();

        @POST("/apis/user/agree")
        Observable<AccountAgreeResult> agreeAccount(@Body RequestBody body);

        @GET("/apis/user/terms")
        Observable<TermsResult> getTerms();

        /**
         * PATCH updates the stored agreement, while agreeTermsWhenNewUser posts to the same path
         * for a new user.
         */
        @PATCH("/apis/user/terms")
        Observable<TermsUpdateResponse> patchTerms(@Body RequestBody body);

        /**
         * The same /apis/favorite path reads the backup with GET here and replaces it with POST in
         * exportBackup.
         */
        @GET("/apis/favorite")
        Observable<BackupResult> importBackup();

        @GET("/apis/favoriteUploadtime")
        Observable<BackupResult> getFavoriteUploadTime();

        @POST("/apis/favorite")
        Observable<BackupResult> exportBackup(@Body RequestBody body);

        @POST("/apis/user/terms")
        Observable<TermsUpdateResponse> agreeTermsWhenNewUser(@Body RequestBody body);

        @POST("/v2/synthesize")
        Observable<ResponseBody> speak(@Body RequestBody body);

        @POST("/apis/unlinkUser")
        Observable<ResponseModel> withDraw();
    }
}
