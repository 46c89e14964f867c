// Stand-in for the Bukkit API (see README.md): BanwaveManager only takes it as a parameter.
package org.bukkit.command;

public abstract class Command {
}
