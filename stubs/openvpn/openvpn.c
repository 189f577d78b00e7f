// Stand-in for the OpenVPN program (libvpn5.so, a host program that is not rebuilt here); built by
// native.sh. Usage: libvpn5.so <config>. Reads the config, connects to the unix socket its
// "management <path> unix" line names (as with management-client), says >HOLD when the config has
// management-hold, and after "hold release" goes the way the program goes on Android, asking the
// app over the management interface for what only Android can do (>NEED-OK): CONNECTING; a UDP
// socket for the config's first remote, handed over with PROTECTFD; after the time a handshake
// takes, the address, routes and DNS server a server pushes (IFCONFIG, ROUTE, DNSSERVER); OPENTUN,
// whose answer brings the tun's descriptor; CONNECTED. Real-time >STATE lines come only after
// "state on". A cancelled OPENTUN is fatal ("Cannot open TUN"), the other answers are taken as
// they come; "signal SIGINT" reports EXITING and ends it; a config without a remote line gets
// >FATAL and ends. It sends nothing to the remote and nothing through the tun.
#include <netdb.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/un.h>
#include <time.h>
#include <unistd.h>

#define HANDSHAKE_MS 300

static int management;
static int state_on;
/* The tun's descriptor, once the app has handed it over. */
static int tun = -1;
/* What the app sent that is not taken yet. */
static char pending[4096];
static size_t pending_length;

/* Sends one line, with the descriptor fd along unless it is -1. */
static void send_line(const char *line, int fd) {
    char buffer[512], control[CMSG_SPACE(sizeof(int))];
    struct iovec iov = {buffer, snprintf(buffer, sizeof buffer, "%s\r\n", line)};
    struct msghdr msg = {.msg_iov = &iov, .msg_iovlen = 1};
    if (fd >= 0) {
        msg.msg_control = control;
        msg.msg_controllen = sizeof control;
        struct cmsghdr *c = CMSG_FIRSTHDR(&msg);
        c->cmsg_level = SOL_SOCKET;
        c->cmsg_type = SCM_RIGHTS;
        c->cmsg_len = CMSG_LEN(sizeof(int));
        memcpy(CMSG_DATA(c), &fd, sizeof(int));
    }
    if (sendmsg(management, &msg, MSG_NOSIGNAL) < 0) {
        exit(1);
    }
}

static void state(const char *fields) {
    char line[256];
    if (state_on) {
        snprintf(line, sizeof line, ">STATE:%ld,%s", (long) time(NULL), fields);
        send_line(line, -1);
    }
}

/* The app's next command, or NULL once it closed the connection; a descriptor that comes along is the tun. */
static char *read_command(void) {
    static char line[sizeof pending];
    for (;;) {
        char *end = memchr(pending, '\n', pending_length);
        if (end != NULL) {
            size_t n = end - pending;
            memcpy(line, pending, n);
            line[n > 0 && line[n - 1] == '\r' ? n - 1 : n] = '\0';
            pending_length -= n + 1;
            memmove(pending, end + 1, pending_length);
            return line;
        }
        char control[CMSG_SPACE(sizeof(int))];
        struct iovec iov = {pending + pending_length, sizeof pending - pending_length};
        struct msghdr msg = {.msg_iov = &iov, .msg_iovlen = 1, .msg_control = control, .msg_controllen = sizeof control};
        ssize_t n = recvmsg(management, &msg, 0);
        if (n <= 0) {
            return NULL;
        }
        struct cmsghdr *c = CMSG_FIRSTHDR(&msg);
        if (c != NULL && c->cmsg_level == SOL_SOCKET && c->cmsg_type == SCM_RIGHTS) {
            memcpy(&tun, CMSG_DATA(c), sizeof(int));
        }
        pending_length += n;
    }
}

/* Carries out a command other than an answer; 1 for "hold release". */
static int command(const char *cmd) {
    if (strcmp(cmd, "state on") == 0) {
        state_on = 1;
        send_line("SUCCESS: real-time state notification set to ON", -1);
    } else if (strcmp(cmd, "hold release") == 0) {
        send_line("SUCCESS: hold release succeeded", -1);
        return 1;
    } else if (strcmp(cmd, "signal SIGINT") == 0) {
        send_line("SUCCESS: signal SIGINT thrown", -1);
        state("EXITING,SIGINT,,,,,");
        exit(0);
    } else {
        send_line("ERROR: unknown command, enter 'help' for more options", -1);
    }
    return 0;
}

/* Asks the app for what, with the descriptor fd along unless it is -1; 1 when it answers ok. */
static int need(const char *what, const char *message, int fd) {
    char line[512], answer[64];
    snprintf(line, sizeof line, ">NEED-OK:Need '%s' confirmation MSG:%s", what, message);
    send_line(line, fd);
    snprintf(answer, sizeof answer, "needok '%s' ", what);
    for (char *cmd; (cmd = read_command()) != NULL;) {
        if (strncmp(cmd, answer, strlen(answer)) == 0) {
            send_line("SUCCESS: needok command succeeded", -1);
            return strcmp(cmd + strlen(answer), "ok") == 0;
        }
        command(cmd);
    }
    exit(0);
}

static void fatal(const char *message) {
    char line[512];
    snprintf(line, sizeof line, ">FATAL:%s", message);
    send_line(line, -1);
    exit(1);
}

int main(int argc, char **argv) {
    char path[108] = "", host[256] = "", port[16] = "1194", line[512], word[3][256];
    int hold = 0;
    FILE *config = argc > 1 ? fopen(argv[1], "r") : NULL;
    if (config == NULL) {
        printf("Options error: cannot read the config\n");
        return 1;
    }
    while (fgets(line, sizeof line, config) != NULL) {
        int n = sscanf(line, "%255s %255s %255s", word[0], word[1], word[2]);
        if (n == 3 && strcmp(word[0], "management") == 0 && strcmp(word[2], "unix") == 0) {
            snprintf(path, sizeof path, "%s", word[1]);
        } else if (n >= 1 && strcmp(word[0], "management-hold") == 0) {
            hold = 1;
        } else if (n >= 2 && strcmp(word[0], "remote") == 0 && host[0] == '\0') {
            snprintf(host, sizeof host, "%s", word[1]);
            if (n == 3) {
                snprintf(port, sizeof port, "%s", word[2]);
            }
        }
    }
    fclose(config);
    if (path[0] == '\0') {
        printf("Options error: no management unix socket in %s\n", argv[1]);
        return 1;
    }
    struct sockaddr_un address = {.sun_family = AF_UNIX};
    snprintf(address.sun_path, sizeof address.sun_path, "%s", path);
    management = socket(AF_UNIX, SOCK_STREAM, 0);
    if (connect(management, (struct sockaddr *) &address, sizeof address) < 0) {
        perror(path);
        return 1;
    }
    send_line(">INFO:OpenVPN Management Interface Version 5 -- type 'help' for more info", -1);
    if (host[0] == '\0') {
        snprintf(line, sizeof line, "Options error: no remote host given in %s", argv[1]);
        fatal(line);
    }
    if (hold) {
        send_line(">HOLD:Waiting for hold release:0", -1);
        char *cmd;
        do {
            if ((cmd = read_command()) == NULL) {
                return 0;
            }
        } while (!command(cmd));
    }

    state("CONNECTING,,,,,,");
    struct addrinfo hints = {.ai_family = AF_INET, .ai_socktype = SOCK_DGRAM}, *remote;
    if (getaddrinfo(host, port, &hints, &remote) != 0) {
        snprintf(line, sizeof line, "RESOLVE: Cannot resolve host address: %s", host);
        fatal(line);
    }
    int udp = socket(AF_INET, SOCK_DGRAM, 0);
    connect(udp, remote->ai_addr, remote->ai_addrlen);
    freeaddrinfo(remote);
    need("PROTECTFD", "protect_fd_nonlocal", udp);
    state("WAIT,,,,,,");
    struct timespec handshake = {0, HANDSHAKE_MS * 1000000L};
    nanosleep(&handshake, NULL);
    state("ASSIGN_IP,,10.8.0.6,,,,");
    need("IFCONFIG", "10.8.0.6 255.255.255.0 1500 subnet", -1);
    need("ROUTE", "0.0.0.0 128.0.0.0 10.8.0.1", -1);
    need("ROUTE", "128.0.0.0 128.0.0.0 10.8.0.1", -1);
    need("DNSSERVER", "10.8.0.1", -1);
    if (!need("OPENTUN", "tun", -1) || tun < 0) {
        fatal("ERROR: Cannot open TUN");
    }
    snprintf(line, sizeof line, "CONNECTED,SUCCESS,10.8.0.6,%s,%s,,", host, port);
    state(line);
    for (char *cmd; (cmd = read_command()) != NULL;) {
        command(cmd);
    }
    return 0;
}
