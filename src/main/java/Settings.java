// The game's settings object (GameThread.inventory); the game keeps no setting in it yet.
public final class Settings
{
}
