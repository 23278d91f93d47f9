/*
 * Stand-in for the app's servers (stubs/): the endpoints of the chat jobs, answering from the Store.
 */
package stubserver;

final class ChatRoutes {

    private ChatRoutes() {
    }

    static void register(AppServer server) {
    }
}
