/*
 * Callback that receives an int id, the same kind of id each Button stores with its listener.
 */
package org.alnelio.core;

public interface BtnActionListener {
    void DoAction(int id);
}
