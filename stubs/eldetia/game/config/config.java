/* Stand-in for the game engine's runtime: its settings. */
package eldetia.game.config;

public class config {
    private static final config instance = new config();
    public boolean m_bCheckNetwork = true;

    public static config GetInstance() {
        return instance;
    }
}
