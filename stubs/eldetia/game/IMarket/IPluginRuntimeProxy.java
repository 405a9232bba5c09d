/* Stand-in for the game engine's runtime: what the engine asks of its host. The stand-in engine asks nothing. */
package eldetia.game.IMarket;

public interface IPluginRuntimeProxy {
}
