/* Stand-in for the com.taltetro.ad.sdk ad server (see StubServer). */
package stubserver;

final class AdBackend {
    static void install(StubServer server) {
    }
}
