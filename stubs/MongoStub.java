// Stand-in for MongoDB: mongo-java-server, in memory, on localhost:27017 until stopped.
public class MongoStub {
    public static void main(String[] args) {
        new de.bwaldvogel.mongo.MongoServer(new de.bwaldvogel.mongo.backend.memory.MemoryBackend()).bind("localhost", 27017);
    }
}
