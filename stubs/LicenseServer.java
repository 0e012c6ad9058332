/*
 * Stand-in for the licence server that validates a purchase (POST /v1/launcher/validate with the
 * purchase's signature and token). The server and its address are not known here. Retrofit is
 * pointed at this stand-in's own address and given an HTTP client that never goes to the network:
 * it answers every request itself, and always refuses.
 */
package stubs;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class LicenseServer {
  /** Where the stand-in answers; the .invalid domain never resolves. */
  public static final String ADDRESS = "https://licence-server.invalid/";
  /** The refusal: the purchase is not valid and no licence token comes with it. */
  public static final String REFUSAL = "{\"valid\":false}";

  private LicenseServer() {}

  /** The stand-in's address, in place of the hidden address of the real server. */
  public static String address(String hiddenAddress) {
    return ADDRESS;
  }

  /** An HTTP client whose every request the stand-in answers with the refusal. */
  public static OkHttpClient client() {
    return new OkHttpClient.Builder()
        .addInterceptor(new Interceptor() {
          @Override
          public Response intercept(Chain chain) {
            return refuse(chain.request());
          }
        })
        .build();
  }

  static Response refuse(Request request) {
    return new Response.Builder()
        .request(request)
        .protocol(Protocol.HTTP_1_1)
        .code(200)
        .message("OK")
        .body(ResponseBody.create(MediaType.get("application/json"), REFUSAL))
        .build();
  }
}
