// Stand-in for SenseTime stmobile's STHumanAction (vendor SDK, not served): face data the player parses from SEI JSON with Gson.
package com.sensetime.stmobile.model;

public class STHumanAction {
}
