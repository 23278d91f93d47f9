/*
 * Stand-in for the app's servers (stubs/): the endpoints of the workspace jobs, answering from the Store.
 */
package stubserver;

final class WorkspaceRoutes {

    private WorkspaceRoutes() {
    }

    static void register(AppServer server) {
    }
}
