/*
 * Callback for a room query: doRoom takes the list of rooms, noneRoom reports none.
 */
package com.avoscloud.chat.service;

import com.avoscloud.leanchatlib.model.Room;

import java.util.List;

public abstract class RoomQueryCallback {
  public abstract void doRoom(List<Room> rooms);

  public abstract void noneRoom();
}
