package dev.melrovel.database.models;

/**
 * As estatísticas de um jogador em um recorte do placar (ou a soma da
 * carreira). Os campos são simples: cada objeto é alterado só na thread
 * principal, e os saves assíncronos apenas leem.
 */
public final class PlayerStats {

    private int wins;
    private int losses;
    private int kills;
    private int deaths;
    private double damageDealt;
    private double damageTaken;
    private int dragonsKilled;
    private long timePlayedSeconds;

    public int wins() { return wins; }

    public int losses() { return losses; }

    public int kills() { return kills; }

    public int deaths() { return deaths; }

    public double damageDealt() { return damageDealt; }

    public double damageTaken() { return damageTaken; }

    public int dragonsKilled() { return dragonsKilled; }

    /** Time spent in rounds, in seconds. */
    public long timePlayedSeconds() { return timePlayedSeconds; }

    public void setWins(int wins) { this.wins = wins; }

    public void setLosses(int losses) { this.losses = losses; }

    public void setKills(int kills) { this.kills = kills; }

    public void setDeaths(int deaths) { this.deaths = deaths; }

    public void setDamageDealt(double damageDealt) { this.damageDealt = damageDealt; }

    public void setDamageTaken(double damageTaken) { this.damageTaken = damageTaken; }

    public void setDragonsKilled(int dragonsKilled) { this.dragonsKilled = dragonsKilled; }

    public void setTimePlayedSeconds(long timePlayedSeconds) { this.timePlayedSeconds = timePlayedSeconds; }

    /** Counts one round won. */
    public void addWin() { wins++; }

    /** Counts one round lost. */
    public void addLoss() { losses++; }

    /** Counts one player killed. */
    public void addKill() { kills++; }

    /** Counts one death. */
    public void addDeath() { deaths++; }

    /** Adds the final damage of a hit this player landed. */
    public void addDamageDealt(double amount) { damageDealt += amount; }

    /** Adds the final damage of a hit this player took. */
    public void addDamageTaken(double amount) { damageTaken += amount; }

    /** Counts one ender dragon killed. */
    public void addDragonKilled() { dragonsKilled++; }

    /** Adds the length of a round, in seconds. */
    public void addTimePlayed(long seconds) { timePlayedSeconds += seconds; }

    /** Adds every metric of {@code other} to this one (career sums). */
    public void add(PlayerStats other) {
        wins += other.wins;
        losses += other.losses;
        kills += other.kills;
        deaths += other.deaths;
        damageDealt += other.damageDealt;
        damageTaken += other.damageTaken;
        dragonsKilled += other.dragonsKilled;
        timePlayedSeconds += other.timePlayedSeconds;
    }
}
