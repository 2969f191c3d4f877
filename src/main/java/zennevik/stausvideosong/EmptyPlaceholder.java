/*
 * Declares an empty public class with no fields or methods.
 */
package zennevik.stausvideosong;

public class EmptyPlaceholder {
}
