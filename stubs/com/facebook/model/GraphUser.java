// Stand-in for the Facebook graph user.
package com.facebook.model;

public interface GraphUser extends GraphObject {
}
