/*
 * Declares an interface for objects that supply a Task of Object.
 */
package task;

public interface TaskProvider {

   Task<Object> getTask();
}
