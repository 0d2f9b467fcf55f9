// Stand-in for the game SDK's exception for an unsupported Android API level.
package com.iwanvi.lbgamesdk.lbgameexception;

public class ApiLevielException extends Exception {
}
