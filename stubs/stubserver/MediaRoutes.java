/*
 * Stand-in for the app's servers (stubs/): the endpoints of the media jobs, answering from the Store.
 */
package stubserver;

final class MediaRoutes {

    private MediaRoutes() {
    }

    static void register(AppServer server) {
    }
}
