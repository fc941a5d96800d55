// Stand-in for the Umeng social SDK's SnsPlatform: an entry of a share board (only passed around).
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}
