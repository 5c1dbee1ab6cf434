/*
 * Callbacks for moving between study cards, flipping one, and choosing a sound type.
 */
package app.player;

public interface StudyCardListener {
	void next();
	void previous();
	void flip();
	void setSoundType(final int soundType);
}
