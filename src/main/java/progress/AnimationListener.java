/*
 * Empty marker interface that ProgressTextView subclasses take as their animation listener type.
 */
package progress;

public interface AnimationListener {}
