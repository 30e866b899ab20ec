package shortcuts;

/** Options the keyboard shortcuts may consult (the full-screen agent serves them). */
public interface ShortcutOptions {
}
