/*
 * Stand-in for the app's servers (stubs/): the endpoints of the medication jobs, answering from the Store.
 */
package stubserver;

final class MedicationRoutes {

    private MedicationRoutes() {
    }

    static void register(AppServer server) {
    }
}
