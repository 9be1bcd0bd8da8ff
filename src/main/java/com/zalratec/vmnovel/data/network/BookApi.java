package com.zalratec.vmnovel.data.network;

import android.content.Context;

import com.blankj.utilcode.util.AppUtils;
import com.google.gson.Gson;
import com.zalratec.vmnovel.XsApp;
import com.zalratec.vmnovel.data.entity.AdResp;
import com.zalratec.vmnovel.data.entity.BannerResp;
import com.zalratec.vmnovel.data.entity.BaseBean;
import com.zalratec.vmnovel.data.entity.BookDetailResp;
import com.zalratec.vmnovel.data.entity.ChapterListResp;
import com.zalratec.vmnovel.data.entity.ChapterResp;
import com.zalratec.vmnovel.data.entity.ClassifyResp;
import com.zalratec.vmnovel.data.entity.FeedBackListResp;
import com.zalratec.vmnovel.data.entity.HistoryRequest;
import com.zalratec.vmnovel.data.entity.HistoryResp;
import com.zalratec.vmnovel.data.entity.InitConfigResp;
import com.zalratec.vmnovel.data.entity.MultiBooksResp;
import com.zalratec.vmnovel.data.entity.MyChannelResp;
import com.zalratec.vmnovel.data.entity.PayResp;
import com.zalratec.vmnovel.data.entity.RegisterResp;
import com.zalratec.vmnovel.data.entity.SysInitResp;
import com.zalratec.vmnovel.data.entity.UploadImgResp;
import com.zalratec.vmnovel.data.entity.UserInfoResp;
import com.zalratec.vmnovel.data.entity.VipOrderListResp;
import com.zalratec.vmnovel.data.entity.VipProductsResp;
import com.zalratec.vmnovel.utils.FileUtils;
import com.zalratec.vmnovel.utils.FunUtils;
import com.zalratec.vmnovel.utils.OkHttpUtil;
import com.zalratec.vmnovel.utils.manager.PrefsManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The app's server. Every call is a POST that sends the common parameters (token, uid, device,
 * channel, version, app id, is_push) in the query; it runs on the io scheduler and delivers on the
 * main thread the server's envelope, which EasySubscriber decodes.
 */
public final class BookApi {
    /** The app's server, from the "vmnovel.server" setting (read again for each request: a local server sets it when it starts). */
    public static String BASE_URL;
    /** The static host: fonts, covers, uploads, web pages and the cacheable lists. */
    public static String BASE_URL_STATIC;
    /** 1 when the app may show notifications. */
    public static int is_push = 0;

    private static final BookApi INSTANCE = new BookApi(false);
    private static final BookApi INSTANCE_STATIC = new BookApi(true);
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    static {
        readSetting();
    }

    private final boolean onStaticHost;
    private final Gson gson = new Gson();

    private BookApi(boolean onStaticHost) {
        this.onStaticHost = onStaticHost;
    }

    private static void readSetting() {
        String server = System.getProperty("vmnovel.server", "http://127.0.0.1:8080");
        BASE_URL = server + "/api/";
        BASE_URL_STATIC = server + "/static";
    }

    public static BookApi getInstance() {
        return INSTANCE;
    }

    /** The same API on the static host, for the lists it can cache (classify blocks, banners). */
    public static BookApi getInstanceStatic() {
        return INSTANCE_STATIC;
    }

    // app config and ads

    public Observable<SysInitResp> getSysInit() {
        return post("sys/init", SysInitResp.class);
    }

    public Observable<InitConfigResp> getInitConfig() {
        return post("sys/config", InitConfigResp.class);
    }

    /** The splash ad's merchant and tag. */
    public Observable<AdResp> getSplashAd() {
        return post("ad/splash", AdResp.class);
    }

    /** One of the server's own ads for [position]. */
    public Observable<AdResp> getApiAd(int position, String sdkId, String tagId) {
        return post("ad/api", AdResp.class, "position", String.valueOf(position), "sdk_id", sdkId, "tag_id", tagId);
    }

    // user

    /** Logs the user out; the answer is a fresh guest login. */
    public Observable<RegisterResp> logout() {
        return post("user/logout", RegisterResp.class);
    }

    /** The app's own account login (LoginAt); the answer is a password login. */
    public Observable<RegisterResp> login(String account, String password) {
        return post("user/login", RegisterResp.class, "account", account, "password", password);
    }

    public Observable<UserInfoResp> getUserInfo() {
        return post("user/info", UserInfoResp.class);
    }

    /** Changes nickname, gender ("0"/"1"/"2") and pic (an uploaded image's URL). */
    public Observable<UserInfoResp> updateUserInfo(Map<String, String> params) {
        return call("user/update", form(params), UserInfoResp.class, "");
    }

    /** Uploads an image (type 1 feedback, 2 avatar); the answer holds its URL. */
    public Observable<UploadImgResp> uploadImg(File file, int type) {
        return call("user/upload", RequestBody.create(file, MediaType.get("application/octet-stream")), UploadImgResp.class, "type=" + type);
    }

    public Observable<FeedBackListResp> getFeedBackList(int page) {
        return post("feedback/list", FeedBackListResp.class, "page", String.valueOf(page));
    }

    /** Sends a feedback: text, contact and an uploaded image's URL (or null). */
    public Observable<BaseBean> submitFeedback(String content, String contact, String img) {
        return post("feedback/submit", BaseBean.class, "content", content, "contact", contact, "img", img);
    }

    public Observable<VipOrderListResp> orderList() {
        return post("order/list", VipOrderListResp.class);
    }

    public Observable<VipProductsResp> getVipProducts() {
        return post("vip/products", VipProductsResp.class);
    }

    /** Orders a VIP product; the answer holds the URL where it is paid. */
    public Observable<PayResp> pay(int productId) {
        return post("vip/pay", PayResp.class, "product_id", String.valueOf(productId));
    }

    public Observable<HistoryResp> syncHistorys(HistoryRequest request) {
        return call("history/sync", RequestBody.create(gson.toJson(request), JSON), HistoryResp.class, "");
    }

    /** Sends the books added to and removed from the shelf; the answer is the shelf on the server. */
    public Observable<MultiBooksResp> syncShelf(List<Integer> post, List<Integer> delete) {
        Map<String, List<Integer>> body = new HashMap<>();
        body.put("post", post);
        body.put("delete", delete);
        return call("shelf/sync", RequestBody.create(gson.toJson(body), JSON), MultiBooksResp.class, "");
    }

    /** The chapters the user bought. */
    public Observable<ChapterListResp> getCostChapters() {
        return post("chapter/cost", ChapterListResp.class);
    }

    // books

    public Observable<MyChannelResp> getChannel() {
        return post("channel/list", MyChannelResp.class);
    }

    /** Saves the user's channels, ids joined by ",". */
    public Observable<BaseBean> editChannel(String channelIds) {
        return post("channel/edit", BaseBean.class, "channel_ids", channelIds);
    }

    /** Blocks of [type] (4 = rank) for readers of [gender] (1 male, 2 female). */
    public Observable<ClassifyResp> getClassify(int type, int gender) {
        return post("book/classify", ClassifyResp.class, "type", String.valueOf(type), "gender", String.valueOf(gender));
    }

    /** The book-city blocks of a channel. */
    public Observable<ClassifyResp> getBookCity(int channelId) {
        return post("book/city", ClassifyResp.class, "channel_id", String.valueOf(channelId));
    }

    /** A block's books, 10 a page from page 1. */
    public Observable<MultiBooksResp> getBlockBooks(int blockId, int page) {
        return post("book/block", MultiBooksResp.class, "block_id", String.valueOf(blockId), "page", String.valueOf(page));
    }

    /** Audiobooks, 10 a page from page 1. */
    public Observable<MultiBooksResp> getPlayerBooks(int page) {
        return post("book/player", MultiBooksResp.class, "page", String.valueOf(page));
    }

    /** The banners of a place (type). */
    public Observable<BannerResp> getBannerList(int typeId) {
        return post("book/banner", BannerResp.class, "type_id", String.valueOf(typeId));
    }

    public Observable<BookDetailResp> getBookDetail(int bookId) {
        return post("book/detail", BookDetailResp.class, "book_id", String.valueOf(bookId));
    }

    /** Books like [bookId] (for the same readers), 10 a page from page 1. */
    public Observable<MultiBooksResp> getRelatedBooks(int bookId, int page) {
        return post("book/related", MultiBooksResp.class, "book_id", String.valueOf(bookId), "page", String.valueOf(page));
    }

    public Observable<ChapterListResp> getChapterList(int bookId) {
        return post("book/chapters", ChapterListResp.class, "book_id", String.valueOf(bookId));
    }

    /** A chapter with its text; [index] counts from 0. */
    public Observable<ChapterResp> getChapter(int bookId, int index) {
        return post("book/chapter", ChapterResp.class, "book_id", String.valueOf(bookId), "index", String.valueOf(index));
    }

    // local helpers

    /** Size of [context]'s cache in MB. */
    public static double getCatchSize(Context context) {
        return FileUtils.INSTANCE.getFolderSize(context.getCacheDir().getAbsolutePath()) / 1024.0 / 1024.0;
    }

    /** Deletes what the folder holds. */
    public static void deleteFolder(String path) {
        File[] files = new File(path).listFiles();
        if (files != null) for (File f : files) FileUtils.INSTANCE.deleteFileOrDirectory(f);
    }

    public static String getDeviceId() {
        return PrefsManager.INSTANCE.getUserAlias();
    }

    private static RequestBody form(Map<String, String> params) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) if (e.getValue() != null) form.add(e.getKey(), e.getValue());
        return form.build();
    }

    private <T> Observable<T> post(String path, Class<T> type, String... keysAndValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) params.put(keysAndValues[i], keysAndValues[i + 1]);
        return call(path, form(params), type, "");
    }

    private <T> Observable<T> call(String path, RequestBody body, Class<T> type, String query) {
        return Observable.fromCallable(() -> {
            Request request = new Request.Builder().url(url(path, query)).post(body).build();
            try (Response response = OkHttpUtil.INSTANCE.getClient().newCall(request).execute()) {
                if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " " + path);
                return gson.fromJson(response.body().string(), type);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private HttpUrl url(String path, String query) {
        readSetting();
        String token = PrefsManager.INSTANCE.getUserToken();
        String uid = PrefsManager.INSTANCE.getUserUid();
        return HttpUrl.get((onStaticHost ? BASE_URL_STATIC + "/api/" : BASE_URL) + path + (query.isEmpty() ? "" : "?" + query)).newBuilder()
                .addQueryParameter("token", token == null ? "" : token)
                .addQueryParameter("uid", uid == null ? "" : uid)
                .addQueryParameter("device", getDeviceId())
                .addQueryParameter("channel", XsApp.getInstance().getChannelId())
                .addQueryParameter("version", AppUtils.getAppVersionName())
                .addQueryParameter("app_id", FunUtils.appID)
                .addQueryParameter("is_push", String.valueOf(is_push))
                .build();
    }
}
