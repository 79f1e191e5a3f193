/*
 * Wraps four YouTube Data API calls: the most-popular chart, details of one video, keyword search
 * and related-video search. Each call builds a fresh client whose root URL comes from
 * Downtubepro.serverOr and sends the key at the static apiKeyIdx in alterKeys. On a service error
 * the index moves to the next key and the same call is retried recursively, until every key has
 * failed in a row; keyRetries counts those failures and is reset after any success. Page tokens
 * for search and trending are kept per instance, so repeated calls continue from the last page.
 */
package com.draralin.downtubeplus.Module;

import android.text.TextUtils;

import com.draralin.downtubeplus.Downtubepro;
import com.draralin.downtubeplus.Helpers.Auth;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoListResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YoutubeModule {

    /**
     * Rebuilt at the start of every request method, so it always holds the client built by the
     * most recent call.
     */
    private static YouTube youtube;
    /**
     * Page size sent as maxResults on the trending, search and related-video requests.
     */
    private static final long NUMBER_OF_VIDEOS_RETURNED = 50;
    /**
     * Next page for search; when it is empty, search starts from the first page. It is replaced
     * after each successful search, so a response without a next token sends the following search
     * back to the first page.
     */
    private String searchNextPageToken;

    public static boolean isReady() {
        return Downtubepro.isReady;
    }

    /**
     * Next page for the trending chart; handled the same way as the search token.
     */
    private String trendingNextPageToken;
    /**
     * getTrendingRequest returns its page instead of storing it here; this list changes only
     * through setTrending.
     */
    private List<Video> trending = new ArrayList<>();

    public String getSearchNextPageToken() {
        return searchNextPageToken;
    }

    public List<Video> getTrending() {
        return trending;
    }

    public String getTrendingNextPageToken() {
        return trendingNextPageToken;
    }

    private static final String PROPERTIES_FILENAME = "youtube.properties";

    /**
     * Fetches one page of the most-popular chart for Downtubepro.countryCode, with snippet and
     * statistics for each video.
     */
    public List<Video> getTrendingRequest() {
        youtube = new YouTube.Builder(Auth.HTTP_TRANSPORT, Auth.JSON_FACTORY, new HttpRequestInitializer() {
            public void initialize(HttpRequest request) throws IOException {
            }
        }).setApplicationName("DownTube").setRootUrl(Downtubepro.serverOr(YouTube.DEFAULT_ROOT_URL)).build();
        try {
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("part", "snippet,statistics");
            parameters.put("chart", "mostPopular");
            parameters.put("regionCode", Downtubepro.countryCode);
            parameters.put("maxResults", "50");

            YouTube.Videos.List videosListMostPopularRequest = youtube.videos().list(parameters.get("part"));
            if (parameters.containsKey("chart") && parameters.get("chart") != "") {
                videosListMostPopularRequest.setChart(parameters.get("chart"));
            }
            if (parameters.containsKey("regionCode") && parameters.get("regionCode") != "") {
                videosListMostPopularRequest.setRegionCode(parameters.get("regionCode").toString());
            }
            // No videoCategoryId entry is put into the map, so this branch does not apply and the
            // chart covers all categories.
            if (parameters.containsKey("videoCategoryId") && parameters.get("videoCategoryId") != "") {
                videosListMostPopularRequest.setVideoCategoryId(parameters.get("videoCategoryId").toString());
            }
            // The key index is static and shared, so a key rotated after a failed search is also
            // used here.
            videosListMostPopularRequest.setKey(alterKeys.get(apiKeyIdx));
            videosListMostPopularRequest.setMaxResults(NUMBER_OF_VIDEOS_RETURNED);
            if (!TextUtils.isEmpty(trendingNextPageToken)) {
                videosListMostPopularRequest.setPageToken(trendingNextPageToken);
            }
            VideoListResponse response = videosListMostPopularRequest.execute();
            // A success clears the failure count, so the next service error gets a full round of
            // keys again.
            keyRetries = 0;
            // Saved only after a successful response, so a failed call leaves the position in the
            // chart unchanged.
            trendingNextPageToken = response.getNextPageToken();
            return response.getItems();
        } catch (GoogleJsonResponseException e) {
            System.err.println("There was a service error: " + e.getMessage());
            // A service error moves to the next key, wrapping modulo the list size: with 47 keys,
            // index 46 goes to 0. The same request is then retried with the new key, until every
            // key has failed in a row; then the empty list below is returned.
            apiKeyIdx++;
            apiKeyIdx = (apiKeyIdx) % alterKeys.size();
            if (++keyRetries < alterKeys.size()) return getTrendingRequest();
            // The counter is cleared after giving up, so the next call starts a fresh round
            // instead of failing at once.
            keyRetries = 0;
        } catch (IOException e) {
            // Network and IO errors do not rotate the key or retry; the call falls through to the
            // empty result.
            System.err.println("There was an IO error: " + e.getCause() + " : " + e.getMessage());
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Failures return an empty list rather than null, so callers can iterate the result
        // directly.
        return new ArrayList<Video>();
    }

    /**
     * Current position in alterKeys, shared by every instance and every request method.
     */
    public static int apiKeyIdx = 0;
    /**
     * Service errors in a row since the last answered request; a request gives up once every key
     * has failed.
     */
    private static int keyRetries = 0;
    /**
     * The list must stay non-empty: with no entries, the get before each request fails, and the
     * modulo in the rotation would divide by zero.
     */
    public static List<String> alterKeys = Arrays.asList("YOUR_API_KEY_1",
            "YOUR_API_KEY_2",
            "YOUR_API_KEY_3",
            "YOUR_API_KEY_4",
            "YOUR_API_KEY_5",
            "YOUR_API_KEY_6",
            "YOUR_API_KEY_7",
            "YOUR_API_KEY_8",
            "YOUR_API_KEY_9",
            "YOUR_API_KEY_10",
            "YOUR_API_KEY_11",
            "YOUR_API_KEY_12",
            "YOUR_API_KEY_13",
            "YOUR_API_KEY_14",
            "YOUR_API_KEY_15",
            "YOUR_API_KEY_16",
            "YOUR_API_KEY_17",
            "YOUR_API_KEY_18",
            "YOUR_API_KEY_19",
            "YOUR_API_KEY_20",
            "YOUR_API_KEY_21",
            "YOUR_API_KEY_22",
            "YOUR_API_KEY_23",
            "YOUR_API_KEY_24",
            "YOUR_API_KEY_25",
            "YOUR_API_KEY_26",
            "YOUR_API_KEY_27",
            "YOUR_API_KEY_28",
            "YOUR_API_KEY_29",
            "YOUR_API_KEY_30",
            "YOUR_API_KEY_31",
            "YOUR_API_KEY_32",
            "YOUR_API_KEY_33",
            "YOUR_API_KEY_34",
            "YOUR_API_KEY_35",
            "YOUR_API_KEY_36",
            "YOUR_API_KEY_37",
            "YOUR_API_KEY_38",
            "YOUR_API_KEY_39",
            "YOUR_API_KEY_40",
            "YOUR_API_KEY_41",
            "YOUR_API_KEY_42",
            "YOUR_API_KEY_43",
            "YOUR_API_KEY_44",
            "YOUR_API_KEY_45",
            "YOUR_API_KEY_46",
            "YOUR_API_KEY_47");


    /**
     * GET VIDEO DETAILS USING ID
     */
    public Video getVideioDetails(String id) {
        // Requests only the snippet part, for the single video id given.
        youtube = new YouTube.Builder(Auth.HTTP_TRANSPORT, Auth.JSON_FACTORY, new HttpRequestInitializer() {
            public void initialize(HttpRequest request) throws IOException {
            }
        }).setApplicationName("DownTube").setRootUrl(Downtubepro.serverOr(YouTube.DEFAULT_ROOT_URL)).build();
        try {
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("part", "snippet");
            parameters.put("id", id);

            YouTube.Videos.List videosListMostPopularRequest = youtube.videos().list(parameters.get("part"));
            if (parameters.containsKey("id") && parameters.get("id") != "") {
                videosListMostPopularRequest.setId(parameters.get("id").toString());
            }
            videosListMostPopularRequest.setKey(alterKeys.get(apiKeyIdx));
            VideoListResponse response = videosListMostPopularRequest.execute();
            keyRetries = 0;
            // When the id matches no video, the item list is empty, and get(0) throws
            // IndexOutOfBoundsException; the Throwable catch handles it, and the method returns an
            // empty Video.
            return response.getItems().get(0);
        } catch (GoogleJsonResponseException e) {
            System.err.println("There was a service error: " + e.getMessage());
            apiKeyIdx++;
            apiKeyIdx = (apiKeyIdx) % alterKeys.size();
            // The retry uses the same id with the next key.
            if (++keyRetries < alterKeys.size()) return getVideioDetails(id);
            keyRetries = 0;
        } catch (IOException e) {
            System.err.println("There was an IO error: " + e.getCause() + " : " + e.getMessage());
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // On failure the caller gets a Video with no fields set, never null.
        return (new Video());
    }

    /**
     * Searches videos for the given query and order, continuing from the
     * last page token. On a service error the next API key is tried.
     *
     * @param query Search query (String)
     * @param order Result order
     */

    public List<SearchResult> search(String query, String order) {
        try {
            // This object is used to make YouTube Data API requests. The last
            // argument is required, but since we don't need anything
            // initialized when the HttpRequest is initialized, we override
            // the interface and provide a no-op function.
            youtube = new YouTube.Builder(Auth.HTTP_TRANSPORT, Auth.JSON_FACTORY, new HttpRequestInitializer() {
                public void initialize(HttpRequest request) throws IOException {
                }
            }).setApplicationName("youtube-sample").setRootUrl(Downtubepro.serverOr(YouTube.DEFAULT_ROOT_URL)).build();

            YouTube.Search.List search = youtube.search().list("id,snippet");
            // Uses the key at the shared index; the rotation in the catch below changes it for
            // every later request.
            search.setKey(alterKeys.get(apiKeyIdx));

            // An empty or null query leaves q unset, so the search is limited only by order and
            // type.
            if (!TextUtils.isEmpty(query)) {
                search.setQ(query);
            }
            // The order string is passed as given to the API's order parameter.
            search.setOrder(order);


            // Only videos are returned.
            search.setType("video");
            // Continues from the last page this instance received; clear the token with
            // setSearchNextPageToken to start a new query at the first page.
            if (!TextUtils.isEmpty(searchNextPageToken)) {
                search.setPageToken(searchNextPageToken);
            }
            search.setMaxResults(NUMBER_OF_VIDEOS_RETURNED);
            SearchListResponse searchResponse = search.execute();
            keyRetries = 0;
            searchNextPageToken = searchResponse.getNextPageToken();
            return searchResponse.getItems();
        } catch (GoogleJsonResponseException e) {
            System.err.println("There was a service error: " + e.getMessage());
            apiKeyIdx++;
            apiKeyIdx = (apiKeyIdx) % alterKeys.size();
            // The retry reuses the same query, order and page token, so it asks for the same page
            // again.
            if (++keyRetries < alterKeys.size()) return search(query, order);
            keyRetries = 0;
        } catch (IOException e) {
            System.err.println("There was an IO error: " + e.getCause() + " : " + e.getMessage());
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return new ArrayList<>();
    }


    /**
     * Lists videos related to the given video id. No page token is sent and searchNextPageToken is
     * left alone, so this always returns the first page and does not disturb keyword-search
     * paging.
     */
    public List<SearchResult> searchSuggestions(String id) {
        try {
            // This object is used to make YouTube Data API requests. The last
            // argument is required, but since we don't need anything
            // initialized when the HttpRequest is initialized, we override
            // the interface and provide a no-op function.
            youtube = new YouTube.Builder(Auth.HTTP_TRANSPORT, Auth.JSON_FACTORY, new HttpRequestInitializer() {
                public void initialize(HttpRequest request) throws IOException {
                }
            }).setApplicationName("youtube-sample").setRootUrl(Downtubepro.serverOr(YouTube.DEFAULT_ROOT_URL)).build();

            YouTube.Search.List search = youtube.search().list("id,snippet");
            search.setKey(alterKeys.get(apiKeyIdx));
            search.setRelatedToVideoId(id);
            // Only videos are returned.
            search.setType("video");
            search.setMaxResults(NUMBER_OF_VIDEOS_RETURNED);
            SearchListResponse searchResponse = search.execute();
            keyRetries = 0;
            return searchResponse.getItems();
        } catch (GoogleJsonResponseException e) {
            System.err.println("There was a service error: " + e.getMessage());
            apiKeyIdx++;
            apiKeyIdx = (apiKeyIdx) % alterKeys.size();
            // The retry uses the same video id with the next key.
            if (++keyRetries < alterKeys.size()) return searchSuggestions(id);
            keyRetries = 0;
        } catch (IOException e) {
            System.err.println("There was an IO error: " + e.getCause() + " : " + e.getMessage());
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return new ArrayList<>();
    }


    /**
     * Setting null or an empty string makes the next search start from the first page.
     */
    public void setSearchNextPageToken(String searchNextPageToken) {
        this.searchNextPageToken = searchNextPageToken;
    }

    public void setTrending(List<Video> trending) {
        this.trending = trending;
    }

    /**
     * Setting null or an empty string makes the next trending request start from the top of the
     * chart.
     */
    public void setTrendingNextPageToken(String trendingNextPageToken) {
        this.trendingNextPageToken = trendingNextPageToken;
    }
}
