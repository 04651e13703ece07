package com.ZallaVio.UnityPlugin.WebServer;

import java.io.File;

import fi.iki.elonen.SimpleWebServer;

/**
 * Serves a media folder's files, byte ranges included, on Setup.host at a free port, only to a
 * request whose token parameter is Setup.token.
 */
public class MediaWebServer extends SimpleWebServer {
    public MediaWebServer(File root) {
        // Port 0 lets the system pick a free port. The true argument keeps SimpleWebServer quiet.
        super(Setup.host, 0, root, true);
    }

    @Override
    public Response serve(IHTTPSession session) {
        // Compared this way round, a request with no token gives null and is refused rather than
        // throwing.
        if (!Setup.token.equals(session.getParms().get("token")))
            return newFixedLengthResponse(Response.Status.FORBIDDEN, MIME_PLAINTEXT, "Forbidden");
        return super.serve(session);
    }
}
