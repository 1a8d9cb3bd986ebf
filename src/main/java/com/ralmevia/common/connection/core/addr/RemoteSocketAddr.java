/*
 * Immutable ip/port pair with value equality, so two addresses with the same ip and port compare
 * equal and hash alike.
 */
package com.ralmevia.common.connection.core.addr;

public class RemoteSocketAddr {

    public final String ip;
    public final int port;

    public RemoteSocketAddr(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        RemoteSocketAddr that = (RemoteSocketAddr) o;

        if (port != that.port) return false;
        // A null ip equals only another null ip.
        return ip != null ? ip.equals(that.ip) : that.ip == null;

    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier combination, with a null ip counted as 0, consistent with equals.
        int result = ip != null ? ip.hashCode() : 0;
        result = 31 * result + port;
        return result;
    }

    @Override
    public String toString() {
        return "RemoteHost{" +
                "ip='" + ip + '\'' +
                ", port=" + port +
                '}';
    }
}
