/*
 * Callback contract invoked once the home screen has finished loading.
 */
package com.fenbetor.sastasundar.sastasundar_interface;

public interface HomeScreenLoader {
    void onHomeScreenLoad();
}
