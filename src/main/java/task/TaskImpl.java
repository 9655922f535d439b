/*
 * Declares TaskImpl, a generic Task implementation that adds no members.
 */
package task;

public final class TaskImpl<T> implements Task<T> {
}
