package task;

/**
 * A unit of work; it declares no members of its own.
 */
public interface Task<T> {
}
