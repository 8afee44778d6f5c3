/*
 * Keeps the game's persistent state in public fields and stores it in the RMS record store
 * "driftnpark". save writes a one-byte music flag to record 1 and, when asked, the serialize
 * output to record 2. deserialize reads such a byte array back into the fields. The two methods
 * must list the fields in the same order and types, since DataOutputStream writes no field names.
 * The level arrays carry one shared length byte, and ten player names and ten scores come last.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Handles saving and loading game data to/from RMS
 */
final class SaveData {
	// Game state fields
	public boolean musicOff;
	public int score = 0;
	public int lives = 0;
	public int bestScore = 0;
	public boolean outOfGame;
	public boolean resumable;
	public byte carType;
	public byte normalUnlocked;
	public byte hardUnlocked;
	public byte difficulty;
	public byte cameraMode;
	public byte musicVolume;
	public byte sfxVolume;
	public int totalDrift;
	public int totalPoints;
	public boolean helpShown;
	public boolean gameOver;
	public boolean paused;
	public int coinsEarned;
	public int distance;
	public int maxSpeed;
	public int combo;
	public int drifts;
	// Settings
	boolean starsEnabled;
	boolean hasBonus;
	boolean nightMode;
	boolean vibration;
	boolean tilt;
	boolean lock;
	// Car stats
	public byte speedLevel;
	public byte grip;
	public byte handling;
	public byte brakeLevel;
	public byte engine;
	public byte tire;
	public byte nitro;

	public int bestDriftScore;
	public int bestLapTime;

	public byte garage;
	public byte lastLevel;
	public byte unlockedCars;

	// Level completion flags
	public boolean levelDone1, levelDone2, levelDone3, levelDone4, levelDone5;
	public boolean levelDone6, levelDone7, levelDone8, levelDone9, levelDone10;
	public boolean levelDone11, levelDone12, levelDone13, levelDone14;
	public boolean bonusUnlocked;

	// Level data arrays
	public byte[] levelStars;
	/**
	 * Must be at least as long as levelStars, because serialize writes levelStars.length entries
	 * from each.
	 */
	public byte[] levelLocks;

	/**
	 * Written as a single byte, so the level arrays are kept to 127 entries or fewer.
	 */
	private byte levelCount = 0;
	public byte playerSlot;
	public byte rivalSlot;
	public byte lapCount;

	public int bestSpeed;
	public int bestAngle;
	public int bestCombo;
	private int bestHits;

	public boolean tutorialOn;
	public boolean ghostOn;

	public boolean normalMode;
	public boolean soundOn;

	/**
	 * serialize needs ten entries in each array and no null names. Otherwise the exception is
	 * caught and serialize returns null.
	 */
	public String[] playerNames;
	public int[] playerScores;

	/**
	 * Byte loop counter shared by every serialize and deserialize loop.
	 */
	private byte index = 0;
	/**
	 * Set by save before each writeRecord call to choose between addRecord and setRecord.
	 */
	private boolean isNewRecord;

	/**
	 * Serializes all game data to a byte array
	 */
	private byte[] serialize() {
		byte[] data = null;
		ByteArrayOutputStream baos = null;
		DataOutputStream dos = null;
		
		try {
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);
			
			// Write all fields
			dos.writeInt(score);
			dos.writeInt(lives);
			dos.writeBoolean(resumable);
			dos.writeBoolean(outOfGame);
			dos.writeByte(carType);
			dos.writeByte(difficulty);
			dos.writeInt(totalDrift);
			dos.writeInt(totalPoints);
			dos.writeByte(sfxVolume);
			dos.writeBoolean(helpShown);
			dos.writeInt(coinsEarned);
			dos.writeInt(distance);
			dos.writeInt(maxSpeed);
			dos.writeInt(combo);
			dos.writeInt(drifts);
			dos.writeByte(cameraMode);
			dos.writeBoolean(starsEnabled);
			dos.writeBoolean(hasBonus);
			dos.writeBoolean(nightMode);
			dos.writeBoolean(tilt);
			dos.writeBoolean(vibration);
			dos.writeBoolean(gameOver);
			dos.writeByte(grip);
			dos.writeByte(handling);
			dos.writeByte(engine);
			dos.writeByte(tire);
			dos.writeByte(musicVolume);
			dos.writeBoolean(lock);
			dos.writeByte(nitro);
			dos.writeByte(speedLevel);
			dos.writeInt(bestDriftScore);
			dos.writeInt(bestLapTime);
			dos.writeByte(garage);
			dos.writeByte(unlockedCars);
			
			// Level completion flags
			dos.writeBoolean(levelDone1);
			// paused sits between levelDone1 and levelDone2, and deserialize reads it at the same
			// position.
			dos.writeBoolean(paused);
			dos.writeBoolean(levelDone2);
			dos.writeBoolean(levelDone3);
			dos.writeBoolean(levelDone4);
			dos.writeBoolean(levelDone5);
			dos.writeBoolean(levelDone6);
			dos.writeBoolean(levelDone7);
			dos.writeBoolean(levelDone8);
			dos.writeBoolean(levelDone9);
			dos.writeBoolean(levelDone10);
			dos.writeBoolean(levelDone11);
			dos.writeBoolean(levelDone12);
			dos.writeBoolean(levelDone13);
			dos.writeBoolean(levelDone14);
			
			// Save level stars
			levelCount = (byte) levelStars.length;
			dos.writeByte(levelCount);
			
			for (index = 0; index < levelCount; index++) {
				dos.writeByte(levelStars[index]);
			}
			
			// Save level locks
			for (index = 0; index < levelCount; index++) {
				dos.writeByte(levelLocks[index]);
			}
			dos.writeBoolean(bonusUnlocked);
			dos.writeByte(playerSlot);
			dos.writeByte(rivalSlot);
			dos.writeInt(bestSpeed);
			dos.writeInt(bestAngle);
			dos.writeInt(bestCombo);
			dos.writeInt(bestHits);
			dos.writeByte(lapCount);
			dos.writeBoolean(tutorialOn);
			dos.writeByte(brakeLevel);
			dos.writeBoolean(ghostOn);
			dos.writeInt(bestScore);
			dos.writeByte(normalUnlocked);
			dos.writeByte(hardUnlocked);
			dos.writeByte(lastLevel);
			dos.writeBoolean(normalMode);
			dos.writeBoolean(soundOn);
			
			// Save player names and scores
			for (index = 0; index < 10; index++) {
				// writeUTF writes a two-byte length followed by modified UTF-8.
				dos.writeUTF(playerNames[index]);
			}
			for (index = 0; index < 10; index++) {
				dos.writeInt(playerScores[index]);
			}
			
			data = baos.toByteArray();

		} catch (Exception e) {
			// Ignore serialization errors
		} finally {
			try {
				dos.close();
			} catch (Exception e) {}
			try {
				baos.close();
			} catch (Exception e) {}
		}
		
		return data;
	}

	/**
	 * Deserializes game data from a byte array
	 */
	final void deserialize(byte[] data) {
		DataInputStream dis = null;
		
		try {
			dis = new DataInputStream(new ByteArrayInputStream(data));
			
			// Read all fields
			score = dis.readInt();
			lives = dis.readInt();
			resumable = dis.readBoolean();
			outOfGame = dis.readBoolean();
			carType = dis.readByte();
			difficulty = dis.readByte();
			totalDrift = dis.readInt();
			totalPoints = dis.readInt();
			sfxVolume = dis.readByte();
			helpShown = dis.readBoolean();
			coinsEarned = dis.readInt();
			distance = dis.readInt();
			maxSpeed = dis.readInt();
			combo = dis.readInt();
			drifts = dis.readInt();
			cameraMode = dis.readByte();
			starsEnabled = dis.readBoolean();
			hasBonus = dis.readBoolean();
			nightMode = dis.readBoolean();
			tilt = dis.readBoolean();
			vibration = dis.readBoolean();
			gameOver = dis.readBoolean();
			grip = dis.readByte();
			handling = dis.readByte();
			engine = dis.readByte();
			tire = dis.readByte();
			musicVolume = dis.readByte();
			lock = dis.readBoolean();
			nitro = dis.readByte();
			speedLevel = dis.readByte();
			bestDriftScore = dis.readInt();
			bestLapTime = dis.readInt();
			garage = dis.readByte();
			unlockedCars = dis.readByte();
			
			// Level completion flags
			levelDone1 = dis.readBoolean();
			paused = dis.readBoolean();
			levelDone2 = dis.readBoolean();
			levelDone3 = dis.readBoolean();
			levelDone4 = dis.readBoolean();
			levelDone5 = dis.readBoolean();
			levelDone6 = dis.readBoolean();
			levelDone7 = dis.readBoolean();
			levelDone8 = dis.readBoolean();
			levelDone9 = dis.readBoolean();
			levelDone10 = dis.readBoolean();
			levelDone11 = dis.readBoolean();
			levelDone12 = dis.readBoolean();
			levelDone13 = dis.readBoolean();
			levelDone14 = dis.readBoolean();
			
			// Read level data
			levelCount = dis.readByte();
			levelStars = new byte[levelCount];
			levelLocks = new byte[levelCount];
			
			for (index = 0; index < levelCount; index++) {
				levelStars[index] = dis.readByte();
			}
			for (index = 0; index < levelCount; index++) {
				levelLocks[index] = dis.readByte();
			}
			
			bonusUnlocked = dis.readBoolean();
			playerSlot = dis.readByte();
			rivalSlot = dis.readByte();
			bestSpeed = dis.readInt();
			bestAngle = dis.readInt();
			bestCombo = dis.readInt();
			bestHits = dis.readInt();
			lapCount = dis.readByte();
			tutorialOn = dis.readBoolean();
			brakeLevel = dis.readByte();
			ghostOn = dis.readBoolean();
			bestScore = dis.readInt();
			normalUnlocked = dis.readByte();
			hardUnlocked = dis.readByte();
			lastLevel = dis.readByte();
			normalMode = dis.readBoolean();
			soundOn = dis.readBoolean();
			
			// Read high scores
			playerNames = new String[10];
			playerScores = new int[10];
			
			for (index = 0; index < 10; index++) {
				playerNames[index] = dis.readUTF();
			}
			for (index = 0; index < 10; index++) {
				playerScores[index] = dis.readInt();
			}

		} catch (Exception e) {
			// Ignore deserialization errors
		} finally {
			try {
				dis.close();
			} catch (Exception e) {}
		}
	}

	/**
	 * Writes data to a record store
	 */
	private void writeRecord(RecordStore rs, byte[] data, int recordId) {
		try {
			if (isNewRecord) {
				rs.addRecord(data, 0, data.length);
			} else {
				rs.setRecord(recordId, data, 0, data.length);
			}
		} catch (RecordStoreNotFoundException e) {
			// Ignore
		} catch (Exception e) {
			// Ignore
		}
	}

	/**
	 * Saves game data to RMS
	 */
	public final void save(boolean saveFullGame) {
		byte[] musicFlag = new byte[1];
		RecordStore rs;
		int numRecords;

		try {
			// true creates the store when it does not exist yet.
			rs = RecordStore.openRecordStore("driftnpark", true);
			
			numRecords = rs.getNumRecords();
			// Each write appends while its record is missing and overwrites it once there. In a
			// new store RMS hands out ids 1 and then 2, which are the ids setRecord uses later.
			if (numRecords < 1) {
				isNewRecord = true;
			} else {
				isNewRecord = false;
			}

			// Save music setting
			if (!musicOff) {
				// 1 when music is on, 0 when musicOff is set.
				musicFlag[0] = 1;
			} else {
				musicFlag[0] = 0;
			}

			writeRecord(rs, musicFlag, 1);

			// Save full game data if requested
			if (saveFullGame) {
				byte[] gameData = serialize();
				// Uses the count taken before the music write. In an empty store numRecords is 0,
				// so record 1 is added first and the game data is then added as record 2.
				isNewRecord = numRecords < 2;
				writeRecord(rs, gameData, 2);
			}

			rs.closeRecordStore();
		} catch (Exception e) {
			// Ignore save errors
		}
	}
}
