/* Stand-in for the app's own backend and static file host (see StubServer). */
package stubserver;

final class AppBackend {
    static void install(StubServer server) {
    }
}
